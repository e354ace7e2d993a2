package com.veldanix.promotion.Dto;

public class ClickableLinkDto {
    public String Header;
    public String Link;
}
