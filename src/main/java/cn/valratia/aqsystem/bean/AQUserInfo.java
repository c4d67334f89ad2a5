package cn.valratia.aqsystem.bean;

/**
 * The quiz user's record shown in the user center.
 */
public class AQUserInfo {
}
