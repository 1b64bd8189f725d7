/*
 * Runtime wrapper that holds a cause plus a second throwable recording where the work was entered,
 * and prints both traces one after the other.
 */
package cn.telnolin.framework.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wrapper with upper level exception info..
 */
public class RuntimeExceptionWithEntry extends RuntimeException {

    private static final long serialVersionUID = 8607039784808702826L;

    private static final String PROGRESS_ENTRY_HIT_STRING = "\nThe progress entry stack info:\n";

    /**
     * Optional second trace; when null, the print methods print only the cause.
     */
    private Throwable entryInfo = null;

    public RuntimeExceptionWithEntry(String detailMessage, Throwable throwable, Throwable entryInfo) {
        super(detailMessage, throwable);

        this.entryInfo = entryInfo;
    }

    public RuntimeExceptionWithEntry(Throwable throwable, Throwable entryInfo) {
        super(throwable);

        this.entryInfo = entryInfo;
    }

    /**
     * Prints the cause's trace, then the header line and entryInfo's trace; this exception's own
     * message and frames are never printed, so with neither cause nor entry nothing appears.
     */
    @Override
    public void printStackTrace() {

        if (getCause() != null) {
            getCause().printStackTrace();
        }

        if (entryInfo != null) {
            System.out.print(PROGRESS_ENTRY_HIT_STRING);

            entryInfo.printStackTrace();
        }
    }

    /**
     * Same order as printStackTrace(), with the header and both traces written to the given
     * stream.
     */
    @Override
    public void printStackTrace(PrintStream err) {

        if (getCause() != null) {
            getCause().printStackTrace(err);
        }

        if (entryInfo != null) {
            err.append(PROGRESS_ENTRY_HIT_STRING);

            entryInfo.printStackTrace(err);
        }
    }

    @Override
    public void printStackTrace(PrintWriter err) {

        if (getCause() != null) {
            getCause().printStackTrace(err);
        }

        if (entryInfo != null) {
            err.append(PROGRESS_ENTRY_HIT_STRING);

            entryInfo.printStackTrace(err);
        }
    }
}
