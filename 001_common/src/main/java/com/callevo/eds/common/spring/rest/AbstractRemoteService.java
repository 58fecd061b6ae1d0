package com.callevo.eds.common.spring.rest;

import org.springframework.web.client.RestTemplate;

/**
 * Abstract Remote service with the standard means to make a rest call.
 * Takes care of creating the rest template, retrieving uri
 * for the rest service.
 */
public abstract class AbstractRemoteService {
    /**
     * Stays null until injected or first requested through getRestTemplate.
     */
    private RestTemplate template = null;
    /**
     * No default; getUri returns null until setUri is called.
     */
    private String uri = null;
    /**
     * Defaults to false, so services use non-xml unless configured.
     */
    private boolean useXml = false;
    
    /**
     * Set the rest template used by this service.
     * @param template rest template
     */
    public void setRestTemplate(RestTemplate template) {
        this.template = template;
    }
    /**
     * Get rest template.
     * If the template isn't set, it is created here.
     * @return <code>RestTemplate</code>
     */
    protected RestTemplate getRestTemplate() {
        // Lazy creation: a template injected through setRestTemplate is kept, otherwise a default
        // RestTemplate is built on first use and reused afterwards. The check is not synchronized,
        // so concurrent first calls may each build one.
        if (template == null) {
            template = new RestTemplate();
        }        
        return (template);
    }
    /**
     * Set uri for this REST service.
     * @param uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Get the uri for this REST service.
     * @return uri
     */
    public String getUri() {
        return (uri);
    }
    /**
     * Tell the service whether it should use xml or not.
     * @param useXml
     */
    public void setUseXml(boolean useXml) {
        this.useXml = useXml;
    }
    /**
     * Is this service expected to use xml?
     * @return true if xml is used
     */
    public boolean getUseXml() {
        return (useXml);
    }
}
