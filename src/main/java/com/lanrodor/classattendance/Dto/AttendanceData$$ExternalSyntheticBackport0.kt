/*
 * An empty class with no members, fields or methods.
 */
package com.lanrodor.classattendance.Dto

class `AttendanceData$$ExternalSyntheticBackport0` {
}
