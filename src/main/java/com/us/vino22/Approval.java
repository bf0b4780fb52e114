/*
 * Holds one approval item: a reference number, subject and note, built from given strings or from
 * a JSON object.
 */
package com.us.vino22;

import org.json.JSONObject;

public class Approval {
    String refNo = "";
    String subject = "";
    String note = "";

    Approval(String refNo, String subject, String note) {
        this.refNo = refNo;
        this.subject = subject;
        this.note = note;
    }

    Approval(JSONObject jsonObject) {
        try {
            // Each key is required; a missing "RefNo", "Subject" or "Note" throws, and it is
            // wrapped as an unchecked RuntimeException so callers need no JSON handling.
            this.refNo = jsonObject.getString("RefNo");
            this.subject = jsonObject.getString("Subject");
            this.note = jsonObject.getString("Note");
        } catch (Exception e) {
            throw new RuntimeException("Unable to Parse Object", e);
        }
    }

}
