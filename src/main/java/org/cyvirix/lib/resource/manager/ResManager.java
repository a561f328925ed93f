/*
 * Resources are reached by index, along with a count of them.
 */
package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.WBRes;

/**
 * A list of resources.
 */
public interface ResManager {
    int getCount();

    WBRes getRes(int index);
}
