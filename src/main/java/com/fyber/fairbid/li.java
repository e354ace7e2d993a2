package com.fyber.fairbid;

public class li {
}
