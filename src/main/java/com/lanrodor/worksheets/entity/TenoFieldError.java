/*
 * Holds one field's name, error code and default message from an error response.
 */
package com.lanrodor.worksheets.entity;

public class TenoFieldError {

    private String field;

    private String errorCode;
    private String defaultMessage;

}
