package com.firebase.jobdispatcher;

/**
 * Stand-in for the dispatcher's trigger type, which says when a job may run.
 */
public class l {
}
