/*
 * Sugar ORM entity that stores four private string fields as one record.
 */
package com.prirolor.core.entities;

import com.orm.SugarRecord;

public class Clip extends SugarRecord{

    private String video;
    private String originalPhrase;
    private String phrase;
    private String thumbnail;
}
