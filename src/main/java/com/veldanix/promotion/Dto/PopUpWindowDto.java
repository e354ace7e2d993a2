package com.veldanix.promotion.Dto;

import java.util.List;

/**
 * The pop-up's settings, as the host hands them in.
 */
public class PopUpWindowDto {
    public String Header;
    public String Description;
    public String ActionText;
    public List<ClickableLinkDto> ClickableLinks;
    public List<ToggleDto> ToggleDto;
}
