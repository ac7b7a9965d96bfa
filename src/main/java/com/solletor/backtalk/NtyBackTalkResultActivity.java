package com.solletor.backtalk;

/**
 * The result form for a visit whose customer is not cancelled: the same form as the closing one,
 * saved the same way and back to the task list.
 */
public class NtyBackTalkResultActivity extends NtyBackTalkResultCloseActivity {
}
