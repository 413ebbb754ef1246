/*
 * Plain holder that pairs an int version with a home template object.
 */
package com.lanrodor.home.newhome.commons.entities;

public class DataObject {

    public int version;
    public HomeTemplateDTO template;

}
