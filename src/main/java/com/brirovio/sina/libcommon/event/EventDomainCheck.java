package com.brirovio.sina.libcommon.event;

/** The end of the domain check: the suffix that answered, or null when none did. */
public class EventDomainCheck {
    private final String domain;

    public EventDomainCheck(String domain) {
        this.domain = domain;
    }

    /**
     * Check for null before use; null means no suffix answered.
     */
    public String getDomain() {
        return domain;
    }
}
