package com.nortanex.wallet.feature.paperdetail.adapter;

/**
 * The row of a red packet's details that has no biggest share.
 */
public class ExtraInfo {
}
