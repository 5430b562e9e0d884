/*
 * Lifecycle stages of a task, from running through completion or termination.
 */
package com.selnenia.pvcf.enums;

public enum TaskStatus {

	TASK_RUNNING, TASK_COMPLETING, TASK_COMPLETED, TASK_TERMINATING, TASK_TERMINATED;

}
