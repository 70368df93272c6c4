/*
 * Turns one JSON object into a marquee action: an integer duration plus optional start and end
 * states, each parsed by MarqueeActionBean from its own nested object. Absent keys leave duration
 * at 0 and start or end at null, and setters can replace any part after parsing.
 */
package com.bokecc.sdk.mobile.live.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeAction implements Serializable {
    private int duration;
    private MarqueeActionBean start;
    private MarqueeActionBean end;

    /**
     * A key that is present but holds the wrong type, such as a non-numeric duration or a
     * non-object start, makes its getter throw JSONException, so no instance is built.
     */
    public MarqueeAction(JSONObject jsonObj) throws JSONException {
        if(jsonObj.has("duration")) {
            duration = jsonObj.getInt("duration");
        } else {
            duration = 0;
        }
        if(jsonObj.has("start")) {
            start = new MarqueeActionBean(jsonObj.getJSONObject("start"));
        } else {
            // The start and end getters can return null, so callers must check both before use.
            start = null;
        }
        if(jsonObj.has("end")) {
            end = new MarqueeActionBean(jsonObj.getJSONObject("end"));
        } else {
            end = null;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public MarqueeActionBean getStart() {
        return start;
    }

    public void setStart(MarqueeActionBean start) {
        this.start = start;
    }

    public MarqueeActionBean getEnd() {
        return end;
    }

    public void setEnd(MarqueeActionBean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "MarqueeAction{" +
                "duration=" + duration +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
