package com.fyber.fairbid;

public class hh {
}
