package com.firebase.jobdispatcher;

/**
 * Stand-in for the dispatcher's triggers: a is "now".
 */
public class n {
    public static final l a = new l();
}
