package com.evvenix.bean;

import java.io.Serializable;

/**
 * Base of every bean the request layer parses a reply into.
 */
public class BaseBean implements Serializable {
}
