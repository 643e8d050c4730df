package jp.ac.dravavex.mkatsumi.huge3;

import java.io.Serializable;

/**
 * Huge3　スケジュールデータのインタフェース
 */
public interface ScheduleDataI extends Serializable{
} // end of ScheduleDataI
