/*
 * Lazily creates and caches, per instance, a credentials provider, an accelerated S3 client and a
 * TransferUtility configured from a bundled JSON resource whose region and bucket are overwritten.
 * getTransferUtility reads that JSON, normalizes the region, then calls getS3Client, which calls
 * getCredProvider, which blocks until AWSMobileClient finishes initializing. Setup failures are
 * printed or swallowed and leave the field null, so a later call tries again. Two standalone
 * helpers copy a content Uri into a private file and format a byte count.
 */
package com.amazonaws.s3transferutility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import cn.sylato.UBell.R;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class S3Util {
	public AmazonS3Client sS3Client;
	private AWSCredentialsProvider sMobileClient;
	private CognitoCachingCredentialsProvider sCredProvider;
	private TransferUtility sTransferUtility;

	private static final String TAG = S3Util.class.getSimpleName();


	private AWSCredentialsProvider getCredProvider(Context context) {
		if (this.sMobileClient == null) {
			// The latch turns the asynchronous initialize into a blocking call; the calling thread
			// waits until either callback fires.
			final CountDownLatch latch = new CountDownLatch(1);
			AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
				@Override
				public void onResult(UserStateDetails userStateDetails) {
					latch.countDown();
				}

				@Override
				public void onError(Exception e) {
					LogUtils.eTag(TAG, "onError: ", e);
					// Errors also release the latch, so the instance is stored and returned even
					// when initialization failed.
					latch.countDown();
				}
			});
			try {
				latch.await();
				this.sMobileClient = AWSMobileClient.getInstance();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		return this.sMobileClient;
	}

	private JSONObject readInputJson(Context context, int resId) {
		try {
			Resources rs = context.getResources();
			InputStream inputStream = rs.openRawResource(resId);
			Scanner s = new Scanner(inputStream);
			StringBuilder builder = new StringBuilder();
			// Lines are joined without separators, which JSON tolerates outside string values.
			while (s.hasNextLine()) {
				builder.append(s.nextLine());
			}
			s.close();
			return new JSONObject(builder.toString());
		} catch (Exception e) {
			// Every failure, from a missing resource to malformed JSON, becomes an unchecked
			// exception.
			throw new RuntimeException(
					"Failed to read awsconfiguration.json please check that it is correctly formed.", e);
		}
	}

	public File copyContentUriToFile(Context context, Uri resourceUri) throws IOException {
		ContentResolver contentResolver = context.getContentResolver();

		try (InputStream resourceContent = contentResolver.openInputStream(resourceUri)) {
			File dir = context.getDir("SampleImagesDir", Context.MODE_PRIVATE);
			// A random UUID name gives each call a new file, so repeated copies never overwrite
			// each other.
			File cacheFile = new File(dir, UUID.randomUUID().toString());
			cacheFile.createNewFile();
			try (FileOutputStream cacheOutputStream = new FileOutputStream(cacheFile)) {
				byte[] buffer = new byte[2046];
				int len = -1;
				while ((len = resourceContent.read(buffer)) != -1) {
					cacheOutputStream.write(buffer, 0, len);
				}
				cacheOutputStream.flush();
			}
			return cacheFile;
		}
	}

	public String getBytesString(long bytes) {

		String[] quantifiers = new String[] { "KB", "MB", "GB", "TB" };
		double speedNum = bytes;
		// Divides by 1024 before testing each unit and returns at the first value under 512: 300
		// bytes gives 0.29 KB, 524288 gives 0.50 MB, and 1048576 gives 1.00 MB.
		for (int i = 0; i < quantifiers.length; i++) {
			speedNum /= 1024;
			if (speedNum < 512) {

				return String.format(Locale.US, "%.2f",
						speedNum) + " " + quantifiers[i];

			}
		}
		// Reached only for 512 TB or more, which yields an empty string.
		return "";

	}

	public AmazonS3Client getS3Client(Context context, String region) {

		if (this.sS3Client == null) {
			try {
				this.sS3Client = new AmazonS3Client(getCredProvider(context));
				// Transfer acceleration is enabled for every request made with this client.
				this.sS3Client.setS3ClientOptions(
						S3ClientOptions.builder().setAccelerateModeEnabled(true).build());

			} catch (Exception ie) {
				ie.printStackTrace();
			}
		}

		return this.sS3Client;
	}

	public TransferUtility getTransferUtility(Context context, String bucket, String region) {
		if (this.sTransferUtility == null) {
			// Matches by substring, so a value such as s3.eu-central-1 maps to eu-central-1, and
			// anything unrecognized falls back to us-west-1.
			if(region.contains("us-west-1")){
				region = "us-west-1";
			}else if(region.contains("ap-southeast-1")){
				region = "ap-southeast-1";
			}else if(region.contains("eu-central-1")){
				region = "eu-central-1";
			}else
				region = "us-west-1";
			// Any failure in this block is swallowed, leaving the field null so the next call
			// retries.
			try {
				JSONObject awsConfig = readInputJson(context, R.raw.awsconfiguration);

				JSONObject transfer = awsConfig.getJSONObject("S3TransferUtility")
						.getJSONObject("Default");

				// Overrides the Default entry in the parsed copy only, and the resource itself is
				// unchanged.
				transfer.put("Region", region);
				transfer.put("Bucket", bucket);

				this.sTransferUtility = TransferUtility.builder().context(context)
						.s3Client(getS3Client(context, region))
						.awsConfiguration(new AWSConfiguration(awsConfig))
						.build();

			} catch (Exception e) {

			}

		}
		// Once built, the cached utility is returned even if a later call passes a different
		// bucket or region.
		return this.sTransferUtility;
	}
}
