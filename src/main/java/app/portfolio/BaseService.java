package app.portfolio;

public abstract class BaseService {

    public FundRepository storage;
    public StatusReporter statusReporter;

    /**
     * Each subclass gets storage from FundRepository.getInstance() and its own new StatusReporter.
     */
    public BaseService() {
        this.storage = FundRepository.getInstance();
        this.statusReporter = new StatusReporter();
    }
}
