/*
 * Empty marker interface whose only effect is to make implementers such as PartialGraph
 * Serializable.
 */
package jp.ac.dravavex.mkatsumi.exact3;

import java.io.Serializable;

public interface PartialGraphI extends Serializable {

}
