/*
 * ActiveAndroid table of progress rows. Every field except media_duration_miliseconds is text, so
 * numeric values such as seek positions are stored as strings and parsed by the code that reads
 * them.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Media progress of a user in a course chapter. is_syncked is "0" until the row has been sent.
 */
@Table(name = "CourceFileLog")
public class CourceFileLog extends Model {
    @Column(name = "userid")
    public String userid;
    @Column(name = "user_type")
    public String user_type;
    @Column(name = "center_id")
    public String center_id;
    @Column(name = "current_cource_id")
    public String current_cource_id;
    @Column(name = "current_chapter_id")
    public String current_chapter_id;
    @Column(name = "current_storage_id")
    public String current_storage_id;
    @Column(name = "current_sub_unit_id")
    public String current_sub_unit_id;
    @Column(name = "current_unit_id")
    public String current_unit_id;
    @Column(name = "module_id")
    public String module_id;
    @Column(name = "pdfpagesread")
    public String pdfpagesread;
    @Column(name = "logdate")
    public String logdate;
    /**
     * For media_type "2", the sync receiver parses this as a long count of milliseconds, so it
     * must hold a whole number.
     */
    @Column(name = "media_seek")
    public String media_seek;
    @Column(name = "media_seek_remain")
    public String media_seek_remain;
    /**
     * The sync receiver parses this as a long and divides it by 1000 for every media type, so
     * "125000" is sent as "125".
     */
    @Column(name = "media_duration")
    public String media_duration;
    @Column(name = "media_duration_miliseconds")
    public long media_duration_miliseconds;
    @Column(name = "media_type")
    public String media_type;
    @Column(name = "is_book_marked")
    public String is_book_marked;
    /**
     * Compared as text: only the exact value "0" is picked up for sending, and a null value never
     * is.
     */
    @Column(name = "is_syncked")
    public String is_syncked;

    public CourceFileLog() {
        super();
    }
}
