/*
 * Treats a list of CheckBoxes as a choice group keyed by each box's tag string. checkOne and
 * checkMany select boxes whose tags match, while getOne and getMany read the selection back.
 * getMany's comma-joined output can be fed to checkMany, because entries are trimmed before
 * comparison.
 */
package cn.elmelin.suncharger.utils;

import android.widget.CheckBox;

import java.util.List;

public class CommonUtil {
    //重置
    public static void unCheck(List<CheckBox> cbox){
        for(CheckBox o:cbox)
            o.setChecked(false);

    }

    /**
     * Every box whose tag equals tag is checked, not only the first; a null tag leaves all boxes
     * cleared.
     */
    public static void checkOne(List<CheckBox> cbox,String tag){
        unCheck(cbox);
        for(CheckBox o:cbox)
            if(o.getTag()!=null && o.getTag().toString().equals(tag))
                o.setChecked(true);
    }

    public static void checkMany(List<CheckBox> cbox,String tag){
        String tgs[];
        // A null or empty tag returns before the reset, so current checks stay as they were.
        if(tag==null || tag.length()==0)
            return;
        unCheck(cbox);
        // For example, "a, b" splits into "a" and " b", and isContains trims " b", so a box tagged
        // b is checked.
        tgs=tag.split(",");
        for(CheckBox o:cbox)
            if(o.getTag()!=null && isContains(tgs,o.getTag().toString()))
                o.setChecked(true);
    }

    /**
     * Returns the tag of the first checked, tagged box in list order, or "" when none is checked.
     */
    public static String getOne(List<CheckBox> cbox){
        for(CheckBox o:cbox)
            if(o.getTag()!=null && o.isChecked())
                return o.getTag().toString();
        return "";
    }

    public static String getMany(List<CheckBox> cbox){
        StringBuffer tag=new StringBuffer();
        for(CheckBox o:cbox)
            if(o.getTag()!=null && o.isChecked()) {
                if(tag.length()>0)
                    tag.append(", ");
                tag.append(o.getTag().toString());
            }
        return tag.toString();
    }

    private static boolean isContains(String tags[],String tag){
        if(tags==null || tags.length==0)
            return false;
        if(tag==null || tag.length()==0)
            return false;
        for(String o:tags){
            if(o!=null && o.trim().equals(tag))
                return true;
        }
        return false;
    }

}
