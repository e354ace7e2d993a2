package com.veldanix.promotion.Dto;

public class ToggleDto {
    public String Description;
    public boolean DefaultValue;
    public String ToggleIdentifier;
}
