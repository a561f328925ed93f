package org.cyvirix.lib.resource;

/**
 * An image resource, identified by its asset path or URL.
 */
public class WBImageRes extends WBRes {
}
