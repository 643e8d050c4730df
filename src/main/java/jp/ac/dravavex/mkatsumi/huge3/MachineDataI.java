package jp.ac.dravavex.mkatsumi.huge3;

import java.io.Serializable;

/**
 * Huge3　機械データのインタフェース
 */
public interface MachineDataI extends Serializable{
} // end of MachineDataI
