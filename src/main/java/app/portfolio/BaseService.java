package app.portfolio;

import app.styleable.StyleableAttrs;

public abstract class BaseService {

    public FundRepository storage;
    public StyleableAttrs converter;

    /**
     * Each subclass gets storage from FundRepository.getInstance() and its own new StyleableAttrs.
     */
    public BaseService() {
        this.storage = FundRepository.getInstance();
        this.converter = new StyleableAttrs();
    }
}
