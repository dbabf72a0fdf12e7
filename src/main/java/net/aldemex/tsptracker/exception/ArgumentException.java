package net.aldemex.tsptracker.exception;

/**
 * ArgumentException if illegal argument was passed.
 */
public class ArgumentException extends Exception {

    /**
     * The message is fixed, so every throw reports a missing estimate end date.
     */
    public ArgumentException() {
        super("Estimate end date required.");
    }

}
