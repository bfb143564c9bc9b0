package com.solrilor;

/**
 * Settings of an RTMClient. The callers pass none (null), so the client runs on its defaults.
 */
public class RTMConfig
{
}
