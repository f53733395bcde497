/*
 * Stands in for the host platform's class: the bank account a request runs for.
 */
package kd.ebg.egf.common.model.acnt;

public class BankAcnt {
    private final String accNo;

    public BankAcnt(String accNo) {
        this.accNo = accNo;
    }

    public String getAccNo() {
        return accNo;
    }
}
