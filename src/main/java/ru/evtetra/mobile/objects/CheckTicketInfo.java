/*
 * Bundles a ticket tester, the draw it was checked against and the check result, and stamps the
 * creation time in milliseconds as the object's identity.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

/**
 * Информация о проверке билета.
 */
public class CheckTicketInfo implements Serializable {
    /**
     * Билет.
     */
    private TicketTester mTester;

    /**
     * Тираж, на который проверяется билет.
     */
    private DrawInfo mDrawInfo;

    /**
     * Результат проверки билета.
     */
    private TicketCheckResultInfo mResult;

    private long mDate;

    public CheckTicketInfo(TicketTester tester, DrawInfo drawInfo, TicketCheckResultInfo result) {
        mTester = tester;
        mDrawInfo = drawInfo;
        mResult = result;
        mDate = System.currentTimeMillis();
    }

    public TicketTester getTester() {
        return mTester;
    }

    public void setTester(TicketTester mTester) {
        this.mTester = mTester;
    }

    public DrawInfo getDrawInfo() {
        return mDrawInfo;
    }

    public void setDrawInfo(DrawInfo mDrawInfo) {
        this.mDrawInfo = mDrawInfo;
    }

    public TicketCheckResultInfo getResult() {
        return mResult;
    }

    public void setResult(TicketCheckResultInfo mResult) {
        this.mResult = mResult;
    }

    @Override
    public int hashCode() {
        // Uses only the low 32 bits of the creation time, which keeps it consistent with equals.
        return Long.valueOf(mDate).intValue();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the creation timestamp: two instances made in the same
        // millisecond are equal whatever they hold, and the setters never change identity.
        return o != null && CheckTicketInfo.class.isInstance(o) && mDate == ((CheckTicketInfo) o).mDate;
    }
}
