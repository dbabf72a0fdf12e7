package net.aldemex.tsptracker.exception;

/**
 * Exception if the message is returned from TSP Web Site.
 */
public class TSPRemoteException extends Exception {

    /**
     * Carries the text returned by the remote site unchanged as the message.
     */
    public TSPRemoteException(String msg) {
        super(msg);
    }
}
