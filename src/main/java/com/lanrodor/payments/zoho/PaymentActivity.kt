/*
 * Declares an empty PaymentActivity class with no supertype or members.
 */
package com.lanrodor.payments.zoho

class PaymentActivity
