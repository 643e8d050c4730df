/*
 * Empty marker interface: implementing it only makes job data Serializable.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.io.Serializable;

public interface JobDataI
    extends Serializable
{
} // interface JobDataI
