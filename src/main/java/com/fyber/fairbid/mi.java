package com.fyber.fairbid;

public class mi {
}
