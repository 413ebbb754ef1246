/*
 * Names the user roles, each with a lowercase string and a numeric id from 1 to 8, and converts
 * among the constant, its string and its id.
 */
package com.lanrodor.commons.constants;

public enum RoleType {

	school("school"),
	teacher("teacher"),
	parent("parent"),
	student("student"),
	other("other"),
	TENO_ADMIN("tenoadmin"),
	TENO_DEV( "tenodev"),
	driver( "driver");

	public final String value;

	private RoleType(String value) {
		this.value = value;
	}

	public String getRole() {
		return value;
	}
	
	/**
	 * The school role is sent as "admin"; every other role sends its own string, e.g. parent sends
	 * "parent".
	 */
	public String getRoleAsPerServer() {
		return this == school ? "admin" : value;
	}
	
	/**
	 * Looks up by constant name through Enum.valueOf, so "TENO_ADMIN" gives 5, but "tenoadmin"
	 * throws IllegalArgumentException and null throws NullPointerException.
	 */
	public static int getRoleId(String value) {
		RoleType enumValue = RoleType.valueOf(value);
		switch (enumValue) {
		case school:
			return 1;
		case teacher:
			return 2;
		case parent:
			return 3;
		case student:
			return 4;
		case TENO_ADMIN:
			return 5;
		case TENO_DEV:
			return 6;
		case driver:
			return 7;
		case other:
			return 8;
		default:
			return -1;
		}
	}
	
	/**
	 * Inverse of the ids; 8 and any unknown id, such as 0, both map to other.
	 */
	public static RoleType getRoleType(int roleId) {
		switch (roleId) {
		case 1:
			return school;
		case 2:
			return teacher;
		case 3:
			return parent;
		case 4:
			return student;
		case 5:
			return TENO_ADMIN;
		case 6:
			return TENO_DEV;
		case 7:
			return driver;
		}
		return RoleType.other;
	}
	
	/**
	 * Matches constant names rather than the lowercase values, so "TENO_DEV" gives TENO_DEV while
	 * "tenodev" falls back to other; a null role throws NullPointerException from the switch.
	 */
	public static RoleType getRoleType(String role) {
		switch (role) {
		case "school":
			return RoleType.school;
		case "driver":
			return RoleType.driver;
		case "parent":
			return RoleType.parent;
		case "student":
			return RoleType.student;
		case "teacher":
			return RoleType.teacher;
		case "TENO_ADMIN":
			return RoleType.TENO_ADMIN;
		case "TENO_DEV":
			return RoleType.TENO_DEV;
		}
		return RoleType.other;
	}
	
	/*to get role in integer value*/
	public int getRoleIntValue() {
		if(school.getRole().equals(this.getRole())) {
			return 1;
		}
		if(teacher.getRole().equals(this.getRole())) {
			return 2;
		}
		if(parent.getRole().equals(this.getRole())) {
			return 3;
		}
		if(student.getRole().equals(this.getRole())) {
			return 4;
		}
		if(TENO_ADMIN.getRole().equals(this.getRole())) {
			return 5;
		}
		if(TENO_DEV.getRole().equals(this.getRole())) {
			return 6;
		}
		if(driver.getRole().equals(this.getRole())) {
			return 7;
		}
		if(other.getRole().equals(this.getRole())) {
			return 8;
		}
		return 5;
	}

}
