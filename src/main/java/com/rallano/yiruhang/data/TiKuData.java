/*
 * One question as the server sends it and as DBHelper stores it: title texts, choices a to f each
 * with an optional thumb, the right answer, and jiexi with its thumb. Every field is a String
 * except typeid, an int stored in an integer column and used for filtering. qtype and isfav have
 * no table column, so they are lost on a trip through the database.
 */
package com.rallano.yiruhang.data;

import java.io.Serializable;

public class TiKuData implements Serializable {
    public String thumb;
    public String jiexi;
    public String rightanswer;
    public String qtype;
    public String id;
    public String chosee;
    public String jiexithumb;
    public String isfav;
    public String question_type;
    public String chosea;
    public String chosed;
    public String chosef;
    public String title;
    public String chosea_thumb;
    public String chosed_thumb;
    public int typeid;
    public String updatetime;
    public String chosec_thumb;
    public String subtitle;
    public String chosec;
    public String chosef_thumb;
    public String choseb;
    public String chosee_thumb;
    public String choseb_thumb;
}
