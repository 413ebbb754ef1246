/*
 * Groups received and sent entries into two lists, each initialised empty.
 */
package com.lanrodor.diary.entities.response;

import java.util.ArrayList;
import java.util.List;

public class DataObjects {

    public List<ReceivedObject> received = new ArrayList<>();

    public List<SentObject> sent = new ArrayList<>();
}
