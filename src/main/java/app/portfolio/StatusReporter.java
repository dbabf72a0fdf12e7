package app.portfolio;

/**
 * Status reporter of the services; its helpers were inlined at each call site, which builds the
 * status or error bundle itself.
 */
public final class StatusReporter {
}
