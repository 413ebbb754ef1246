/*
 * Request holding a list of tip strings, created as an empty list.
 */
package com.lanrodor.entities.request;

import java.util.ArrayList;
import java.util.List;

public class AckTips {
    public List<String> tips = new ArrayList<>();
}
