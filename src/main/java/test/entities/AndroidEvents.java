/*
 * Pairs each Android key code name with a readable meaning, for answering and hanging up calls;
 * getCode returns the key code name.
 */
package test.entities;

/**
 * Android key events used during calls.
 */
public enum AndroidEvents {

    ANSWER_CALL("KEYCODE_CALL", "Answer the call"),
    HANGUP_CALL("KEYCODE_ENDCALL", "Hang-up the call");


    private String event;
    private String meaning;


    AndroidEvents(String event, String meaning) {
        this.event = event;
        this.meaning = meaning;
    }

    public String getCode() {
        return this.event;
    }

    public String getMeaning() {
        return this.meaning;
    }

}
