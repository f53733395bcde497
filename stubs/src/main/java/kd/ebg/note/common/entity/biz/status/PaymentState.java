/*
 * Stands in for the host platform's enum.
 */
package kd.ebg.note.common.entity.biz.status;

public enum PaymentState {
    SUCCESS, FAIL, UNKNOWN, SUBMITED
}
