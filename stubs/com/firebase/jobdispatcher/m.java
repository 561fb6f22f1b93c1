package com.firebase.jobdispatcher;

/**
 * Stand-in for the dispatcher's retry policy type; a is the default policy every job gets.
 */
public class m {
    public static final m a = new m();
}
