/* Stand-in for the IGAWorks SDK's reward item type; the ad service is not rebuilt. */
package com.igaworks.interfaces;

public interface IgawRewardItem {
}
