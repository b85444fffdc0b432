package com.jallevel.XProject;

import com.igexin.sdk.GTIntentService;

/**
 * The service that MainActivity registers with the push SDK to receive its data.
 */
public class UnityGTIntentService extends GTIntentService {
}
