package com.draviria.backend;

/**
 * A key/value pair of a server response, read by Gson.
 */
public class Parameter {
    public String key;
    public String value;
}
