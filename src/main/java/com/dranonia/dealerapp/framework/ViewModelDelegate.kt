/*
 * Combines error dialogs and the loading indicator into one type a screen implements.
 */
package com.dranonia.dealerapp.framework

interface ViewModelDelegate : ErrorMessageDisplayable, LoadingIndicatable
