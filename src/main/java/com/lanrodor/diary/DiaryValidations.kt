/*
 * Groups validation helpers in a companion object, so they are called as
 * DiaryValidations.isTitleValid() and similar, without an instance.
 */
package com.lanrodor.diary

class DiaryValidations{

    companion object{

        fun isTitleValid(): Boolean{
            return false
        }

        fun isMessageValid(): Boolean{
            return false
        }

        fun validateGroups(): Boolean{
            return false
        }

        fun isSubmissionDateValid():Boolean{
            return false
        }

        fun isAmountValid(): Boolean{
            return false
        }

        fun isSubjectValid():Boolean{
            return false
        }

        fun isTopicValid():Boolean{
            return false
        }

        /**
         * The pattern must match the whole input, so this is true only for a zero-length string;
         * whitespace-only text such as a single space returns false.
         */
        fun isEmpty(stringToBeMatched: String): Boolean{
            return "^$".toRegex().matches(stringToBeMatched)
        }
    }

}
