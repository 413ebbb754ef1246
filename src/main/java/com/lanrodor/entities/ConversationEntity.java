/*
 * Declares an entity class with no fields or methods, so it carries no data.
 */
package com.lanrodor.entities;

public class ConversationEntity 
{
}
