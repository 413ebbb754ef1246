/*
 * Checks user-entered form values such as names, emails, pin codes, phone numbers, addresses,
 * passwords and PAN, and wraps each verdict in a result holding a flag and a message. Each public
 * validator runs its checks in a fixed order and returns at the first failure, so the caller sees
 * only the earliest error. A pass carries the literal "Valid". Name validators cap the total
 * length, then split the text at the first space and pass each part to validateFirstName and
 * validateLastName, which apply their own caps and a character pattern. Error text is read from
 * string resources through the TenoContext singleton on each failure, so that singleton must be
 * ready before any failing call.
 */
package com.lanrodor.commons.util;

import android.util.Patterns;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TenoValidations {

    /**
     * Boxed Boolean, but every construction passes a literal true or false, so unboxing it with !
     * in the split helpers never meets null.
     */
    public final Boolean isValid;
    /**
     * Holds a localized error string on failure and the literal "Valid" on success, so the flag,
     * not this text, tells the outcome.
     */
    public final String errorMessage;

    /**
     * Private, so results come only from the static validators below.
     */
    private TenoValidations(Boolean isValid, String errorMessage) {
        this.isValid = isValid;
        this.errorMessage = errorMessage;
    }

    /**
     * Needs one or more letters, apostrophes or hyphens, then at most one dot and at most one
     * space, then any mix of letters, spaces, apostrophes and hyphens. For example "J. Lo" and
     * "O'Neil" match, while "J2" and ".J" do not, and a dot later on fails, as in "Jo Bo.".
     */
    private static boolean firstNameRegex(String name){

        String regex = "^[a-zA-Z'-]+[.]?[ ]?[a-zA-Z '-]*$";

        return name.matches(regex);
    }

    /**
     * Uses the same pattern as the first name, so a dot is allowed only right after the first
     * word: "St. Louis" matches but "New York." does not.
     */
    private static boolean cityRegex(String name){

        String regex = "^[a-zA-Z'-]+[.]?[ ]?[a-zA-Z '-]*$";

        return name.matches(regex);
    }

    /**
     * Like the first-name pattern but with no dot: "de la Cruz" matches, while " Lee" fails
     * because the first character must be a letter, apostrophe or hyphen.
     */
    private static boolean lastNameRegex(String name){

        String regex = "^[a-zA-Z'-]+[ ]?[a-zA-Z '-]*$";

        return name.matches(regex);
    }

    /**
     * String.matches needs the whole string to fit, so anchors are not needed. Words must be
     * letters only, with exactly one separator between them: "St Mary's" passes, but a double
     * space, a trailing space, a digit or a dot fails.
     */
    private static boolean schoolNameRegex(String name){

        String regex = "[a-zA-Z]+([ '-][a-zA-Z]+)*"; // regex allows the alphabets and space, apostrophe, hyphens between the words
        return name.matches(regex);
    }

    /**
     * The * also matches an empty string; validatePanNumber rejects blanks and checks the length
     * of 10 before this result is used.
     */
    private static boolean panNumberRegex(String panNumber){

        String regex = "^[a-zA-Z0-9]*$"; // regex allows alphabets and numbers

        return panNumber.matches(regex);
    }

    /**
     * Null-safe, and matches() requires the whole sequence to be one address by Android's email
     * pattern, so surrounding spaces make it fail.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * find() makes one occurrence anywhere of any listed bracket or symbol enough to reject;
     * letters and any character not in the class are not rejected here.
     */
    private static boolean containsIllegals( String toExamine ) {
        Pattern pattern = Pattern.compile( "[()~#@*+%{}<>\\[\\]|\"_^]" );
        Matcher matcher = pattern.matcher( toExamine );
        return matcher.find();
    }

    /**
     * Input must be non-null, since length() is called at once. The 80-character cap counts the
     * raw text, spaces included, before trimming. A whitespace-only value such as "   " passes
     * both checks and is then reported by validateFirstName as a blank first name.
     */
    public static TenoValidations validateFullName(String textToValidate) {
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankFullName());
        }
        if (textToValidate.length() > 80) {
            return new TenoValidations(false, getErrorLongNameInput());
        }

        return splitUserNameAndValidate(textToValidate);
    }

    /**
     * Follows the same flow as validateFullName and differs only in the message used for blank
     * input.
     */
    public static TenoValidations validateName(String textToValidate) {

        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankName());
        }

        if (textToValidate.length() > 80) {
            return new TenoValidations(false, getErrorLongNameInput());
        }

        return splitUserNameAndValidate(textToValidate);
    }

    /**
     * Trims the text, then splits at the first space only, so everything after it becomes one last
     * name: "Ana de Souza" gives "Ana" and "de Souza". With two spaces in a row, "Ana  Lee" leaves
     * " Lee", which the last-name pattern rejects as special characters.
     */
    private static TenoValidations splitUserNameAndValidate(String userName) {
        String[] names = userName.trim().split(" ", 2);
        if (names.length > 0) {
            TenoValidations firstNameValidations = validateFirstName(names[0]);
            if (!firstNameValidations.isValid) {
                return firstNameValidations;
            }
            // The last name is optional and is checked only when a space remained after trimming,
            // so a single word passes on the first-name rules alone.
            if (names.length > 1) {
                TenoValidations lastNameValidations = validateLastName(names[1]);
                if (!lastNameValidations.isValid) {
                    return lastNameValidations;
                }
            }
        }
        return new TenoValidations(true, getSuccess());
    }

    private static String getErrorBlank() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankNameGeneral);
    }

    private static String getErrorLong() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongTextGeneral);
    }

    /**
     * Checks only the 40-character upper bound: the value must be non-null, and an empty string
     * passes.
     */
    public static TenoValidations validateString(String value) {
        if (value.length() > 40) return new TenoValidations(false, getErrorLong());
        return new TenoValidations(true, getSuccess());
    }

    /**
     * Checks run as blank, then over 40, then the pattern, so a 41-character value containing
     * digits reports its length rather than special characters.
     */
    public static TenoValidations validateFirstName(String textToValidate) {
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankFirstName());
        }
        if (textToValidate.length() > 40) {
            return new TenoValidations(false, getErrorLongFirstName());
        }

        if (!firstNameRegex(textToValidate)){

            return new TenoValidations(false, getErrorSpecialChars());
        }

        return new TenoValidations(true, getSuccess());
    }

    /**
     * Rejects only what TextUtility.isEmpty flags; any other value passes unchanged.
     */
    public static TenoValidations validateStandard(String textToValidate) {
        if (TextUtility.isEmpty(textToValidate)) {
            return new TenoValidations(false, getErrorBlankStandard());
        }
        return new TenoValidations(true, getSuccess());
    }


    /**
     * Unlike validateFirstName, it accepts null and returns the blank-last-name error for it. It
     * has the same 40-character cap, and its pattern allows inner spaces but no dot.
     */
    public static TenoValidations validateLastName(String textToValidate) {
        if (textToValidate == null || textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankLastName());
        }
        if (textToValidate.length() > 40) {
            return new TenoValidations(false, getErrorLongLastName());
        }

        if (!lastNameRegex(textToValidate)) {
            return new TenoValidations(false, getErrorSpecialChars());
        }

        return new TenoValidations(true, getSuccess());
    }

    /**
     * Like validateStandard, only emptiness as judged by TextUtility.isEmpty is rejected.
     */
    public static TenoValidations validateBoard(String textToValidate) {
        if (TextUtility.isEmpty(textToValidate)) {
            return new TenoValidations(false, getErrorBlankBoard());
        }
        return new TenoValidations(true, getSuccess());
    }

    /**
     * Has the same bounds as validateName with a child-specific blank message, so each part of the
     * name still faces the 40-character first-name and last-name caps.
     */
    public static TenoValidations validateChildName(String textToValidate){
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankChildInput());
        }
        if (textToValidate.length() > 80) {
            return new TenoValidations(false, getErrorLongNameInput());
        }

        return splitChildNameAndValidate(textToValidate);
    }

    /**
     * Splits and checks the same way as splitUserNameAndValidate: the first word goes to
     * validateFirstName and the remainder after the first space goes to validateLastName.
     */
    private static TenoValidations splitChildNameAndValidate(String userName) {
        String[] names = userName.trim().split(" ", 2);
        if (names.length > 0) {
            TenoValidations firstNameValidations = validateFirstName(names[0]);
            if (!firstNameValidations.isValid) {
                return firstNameValidations;
            }
            if (names.length > 1) {
                TenoValidations lastNameValidations = validateLastName(names[1]);
                if (!lastNameValidations.isValid) {
                    return lastNameValidations;
                }
            }
        }
        return new TenoValidations(true, getSuccess());
    }

    /**
     * Allows up to 256 characters, and the pattern runs only after both length bounds pass. It
     * rejects digits, dots and repeated separators, so "School 2" fails as special characters.
     */
    public static TenoValidations validateSchoolName(String textToValidate){
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankSchoolInput());
        }
        if (textToValidate.length() > 256) {
            return new TenoValidations(false, getErrorLongSchoolInput());
        }

        if (!schoolNameRegex(textToValidate)) {
            return new TenoValidations(false, getErrorSpecialChars());
        }

        return new TenoValidations(true, getSuccess());
    }

   /**
    * Success needs more than one character and a full pattern match. The failure branch then
    * separates empty input, which gets the blank message, from everything else, so "a" gets the
    * invalid-email message.
    */
   public static TenoValidations validateEmail(String textToValidate) {
        if(textToValidate.length() > 1 && isValidEmail(textToValidate)){
            return  new TenoValidations(true, getSuccess());
        }
        if(textToValidate.length() < 1){
            return new TenoValidations(false, getErrorBlankEmail());
        }else{
            return new TenoValidations(false, getErrorInvalidEmail());
        }
    }

    /**
     * Gives the same outcome as validateEmail for non-empty text, but TextUtility.isEmpty gates
     * success and the blank and invalid messages come from different resources.
     */
    public static TenoValidations validateEmailId(String textToValidate) {
        if(!TextUtility.isEmpty(textToValidate) && isValidEmail(textToValidate)){
            return  new TenoValidations(true, getSuccess());
        }
        if(textToValidate.length() < 1){
            return new TenoValidations(false, getErrorBlankEmailId());
        }else{
            return new TenoValidations(false, getErrorInvalidEmailId());
        }
    }


    /**
     * Only length is checked: 6 to 9 characters pass (length > 5 and < 10), so "12345" is invalid
     * and "123456" is valid, and the content is not inspected.
     */
    public static TenoValidations validatePinCode( String textToValidate ) {
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankPinCode());
        }
        if (textToValidate.length() > 5 && textToValidate.length() < 10) {
            return new TenoValidations(true, getSuccess());
        }
        return new TenoValidations(false, getErrorInvalidPinCode());
    }

    /**
     * Uses the same 6-to-9 length window as validatePinCode, but TextUtility.isEmpty detects
     * blanks and the messages come from other resources.
     */
    public static TenoValidations validatePincode(String pinCode){
        if(TextUtility.isEmpty(pinCode)){
            return new TenoValidations(false, getErrorBlankPincode());
        }
        if (pinCode.length() > 5 && pinCode.length() < 10) {
            return new TenoValidations(true, getSuccess());
        }
        return new TenoValidations(false, getErrorInvalidPincode());
    }

    /**
     * The first failing check wins, in this order: listed symbols, blank, longer than
     * MAX_VALID_MOBILE_LENGTH, shorter than MIN_VALID_MOBILE_LENGTH, leading '0'. The earlier
     * blank check guarantees at least one character, so charAt(0) is in range.
     */
    @Deprecated
    public static TenoValidations validatePhone(String textToValidate) {
        if (containsIllegals(textToValidate)) {
            return new TenoValidations(false, getErrorInvalidMobile());
        }
        if (textToValidate.length() < 1) {
            return new TenoValidations(false, getErrorBlankMobile());
        }
        if (textToValidate.length() > AppConstants.MAX_VALID_MOBILE_LENGTH) {
            return new TenoValidations(false, getErrorLongMobile());
        }
        if (textToValidate.length() < AppConstants.MIN_VALID_MOBILE_LENGTH) {
            return new TenoValidations(false, getErrorLessMobile());
        }

        if ( textToValidate.charAt(0) == '0') {
            return new TenoValidations(false, getErrorZeroStartMobile());
        }

        return new TenoValidations(true, getSuccess());
    }

    /**
     * Trims first, so the exact length of 10 applies to the trimmed text: " 9876543210 " passes,
     * while "0123456789" has 10 characters but fails the leading-zero check.
     */
    public static TenoValidations validateIndianMobileNumber(String textToValidate) {
        textToValidate = textToValidate.trim();
        if (containsIllegals(textToValidate)) {
            return new TenoValidations(false, getErrorInvalidMobile());
        }
        if (textToValidate.length() != 10) {
            return new TenoValidations(false, getErrorMobileNumberMustBeTenDigit());
        }
        if ( textToValidate.charAt(0) == '0') {
            return new TenoValidations(false, getErrorZeroStartMobile());
        }
        return new TenoValidations(true, getSuccess());
    }

    /**
     * Has only an upper bound: 16 or more characters fail, so anything up to 15 characters, the
     * empty string included, passes.
     */
    public static TenoValidations validateGSTIN(String text) {

        if(text.length() >= 16)
        {
            return new TenoValidations(false, getErrorInvalidNumber());
        }

        return new TenoValidations(true, getSuccess());
    }

    /**
     * Accepts 1 to 400 characters of any content; the input must be non-null.
     */
    public static TenoValidations validateSchooladdress(String country) {
        if (country.length() < 1) {
            return new TenoValidations(false, getErrorBlankDetails());
        }

        if (country.length() > 400) {
            return new TenoValidations(false, getErrorLongSchoolAddress());
        }
        return new TenoValidations(true, getSuccess());

    }

   /**
    * Uses the same 1-to-400 bounds as validateSchooladdress and reuses its too-long message; only
    * the blank message differs.
    */
   public static TenoValidations validateResidentialAddress(String address){
       if (address.length() < 1) {
           return new TenoValidations(false, getErrorBlankAddress());
       }

       if (address.length() > 400) {
           return new TenoValidations(false, getErrorLongSchoolAddress());
       }
       return new TenoValidations(true, getSuccess());
   }

    /**
     * Has no length cap. After the blank check, the first-name style pattern alone decides, so a
     * trailing dot or a digit gives the invalid-city message.
     */
    public static TenoValidations validateCity(String city){
        if (city.length() < 1) {
            return new TenoValidations(false, getErrorBlankCity());
        }

        if(!cityRegex(city))
        {
            return new TenoValidations(false, getErrorInvalidCity());
        }

        return new TenoValidations(true, getSuccess());
    }

    /**
     * Enforces only a minimum of 4 characters: "abc" fails as short and "abcd" passes, with no
     * upper bound and no character rule.
     */
    public static TenoValidations validatePassword(String password){
        if (password.length() < 1) {
            return new TenoValidations(false, getErrorBlankPassword());
        }
        if (password.length() < 4) {
            return new TenoValidations(false, getErrorShortPassword());
        }
        return new TenoValidations(true, getSuccess());
    }

       /**
        * Accepts 1 to 255 characters of any content.
        */
       public static TenoValidations validateFeeType(String name) {
        if (name.length() < 1) {
            return new TenoValidations(false, getErrorBlankFeeType());
        }

        if (name.length() > 255) {
            return new TenoValidations(false, getErrorLongFeeType());
        }
        return new TenoValidations(true, getSuccess());

    }

    /**
     * Needs exactly 10 letters or digits. A blank value fails first, then wrong length and other
     * characters share one message: "ABCDE1234F" passes and "ABCDE-234F" fails.
     */
    public static TenoValidations validatePanNumber(String text) {
        if (text.length() < 1) {
            return new TenoValidations(false, getErrorBlankPanNumber());
        }

        if (text.length() != 10 || !panNumberRegex(text)) {
            return new TenoValidations(false, getErrorInvalidPanNumber());
        }
        return new TenoValidations(true, getSuccess());

    }

    /**
     * A literal rather than a resource, so this text is not localized.
     */
    private static String getSuccess() {
        return "Valid";
    }

    /**
     * Each error getter resolves its string resource through the TenoContext application context
     * at call time, with nothing cached between validations.
     */
    private static String getErrorBlankFullName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankName);
    }

    private static String getErrorBlankBoard(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankBoard);
    }

    private static String getErrorLongBoard(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongBoard);
    }

    private static String getErrorBlankFirstName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankFirstName);
    }

    private static String getErrorBlankLastName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankLastName);
    }

    private static String getErrorLongNameInput() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongName);
    }
    private static String getErrorLongFirstName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongFName);
    }
    private static String getErrorBlankStandard() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankStandard);
    }
    private static String getErrorLongLastName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongLName);
    }
    private static String getErrorSpecialChars() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorSpecialChars);
    }

    private static String getErrorBlankChildInput(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankChildName);
    }

    private static String getErrorBlankSchoolInput(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankSchoolName);
    }
    private static String getErrorLongSchoolInput(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongSchoolName);
    }

    private static String getErrorInvalidEmail() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.validEAdd);
    }

    private static String getErrorInvalidMobile() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorInvalidMobile);
    }

    private static String getErrorBlankMobile() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorMobileBlank);
    }

    private static String getErrorLongMobile() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongMobile);
    }
    private static String getErrorLessMobile() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorSmallMobile);
    }

    private static String getErrorZeroStartMobile() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorZeroStartsMobile);
    }

    private static String getErrorMobileNumberMustBeTenDigit() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorMobileNumberMustBeTenDigit);
    }

    private static String getErrorInvalidPinCode() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorPinCode);
    }

    private static String getErrorBlankPinCode() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorEmptyPinCode);
    }

    private static String getErrorBlankDetails() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorCantBeBlank);
    }
    private static String getErrorInvalidNumber() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorInvalidNumber);
    }

    private static String getErrorLongSchoolAddress() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongSchoolAddress);
    }

    private static String getErrorShortPassword() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorShortPassword);
    }

    private static String getErrorBlankPassword() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorEmptyPassword);
    }

    private static String getErrorBlankEmail() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorEmptyEmail);
    }

    private static String getErrorBlankFeeType() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.strErrorFeeTypeEmpty);
    }
    private static String getErrorLongFeeType() {
        return  TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.strErrorFeeTypeLong);
    }
    private static String getErrorBlankName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_name);
    }

    private static String getErrorInvalidName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_name);
    }
    private static String getErrorBlankAddress(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_address);
    }

    private static String getErrorInvalidAddress(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_address);
    }
    private static String getErrorBlankCity(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_city);
    }
    private static String getErrorInvalidCity(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_city);
    }
    private static String getErrorBlankPincode(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_pincode);
    }
    private static String getErrorInvalidPincode(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_pincode);
    }
    private static String getErrorBlankPanNumber(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_pan_number);
    }
    private static String getErrorInvalidPanNumber(){
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_pan_number);
    }

    private static String getErrorBlankEmailId() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_email);
    }

    private static String getErrorInvalidEmailId() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_email);
    }

    private static String getErrorBlankContactNumber() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_blank_contact_number);
    }

    private static String getErrorInvalidContactNumber() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_invalid_contact_number);
    }

    private static String getErrorLongContactNumber() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_long_contact_number);
    }

    private static String getErrorShortContactNumber() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_short_contact_number);
    }

    private static String getErrorContactNumberStartsWithZero() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.error_contact_number_starts_with_zero);
    }

}
