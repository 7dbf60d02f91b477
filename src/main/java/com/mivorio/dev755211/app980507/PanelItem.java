package com.mivorio.dev755211.app980507;

/** An item shown at one position of a panel category (see ItemStore). */
public class PanelItem {
}
