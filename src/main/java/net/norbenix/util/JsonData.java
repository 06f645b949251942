/*
 * A serializable JsonMap typed on itself that adds no members.
 */
package net.norbenix.util;

import java.io.Serializable;

public class JsonData extends JsonMap<JsonData> implements Serializable {
    private static final long serialVersionUID = -45199612252080847L;

}
