/*
 * Modal status dialog of a download: a title text, a progress bar and a status line. sl is the
 * FileLoad.StatusListener that moves the bar; Abbrechen cancels the download. A dialog that its
 * worker has already closed is not shown again.
 */
package ch.beldador.et.lib.update;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DlgStatus extends JDialog {
	protected final JProgressBar progressBar = new JProgressBar();
	protected final JLabel lblStatus = new JLabel(" ");
	protected final JLabel lblText = new JLabel("Daten werden heruntergeladen.");
	private volatile boolean closed = false;

	protected final FileLoad.StatusListener sl = new FileLoad.StatusListener() {
		public void statusChanged(final long loaded, final long total) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (total > 0) progressBar.setMaximum((int) total);
					progressBar.setValue((int) loaded);
					lblStatus.setText(loaded / 1024 + " KB" + (total > 0 ? " von " + total / 1024 + " KB" : ""));
				}
			});
		}
		public void statusFinnished(long loaded) {
			System.out.println("Download beendet: " + loaded + " Bytes");
		}
	};

	public DlgStatus() {
		setModal(true);
		JPanel pnl = new JPanel(new BorderLayout(5, 5));
		pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnl.add(lblText, BorderLayout.NORTH);
		pnl.add(progressBar, BorderLayout.CENTER);
		pnl.add(lblStatus, BorderLayout.SOUTH);
		JButton btnCancel = new JButton("Abbrechen");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { sl.canceled = true; }
		});
		JPanel pnlSouth = new JPanel();
		pnlSouth.add(btnCancel);
		getContentPane().add(pnl, BorderLayout.CENTER);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Endet der Download schon während des Öffnens, wird der Dialog gleich wieder geschlossen.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) { if (closed) dispose(); }
		});
		pack();
		setLocationRelativeTo(null);
	}

	public void dispose() {
		closed = true;
		super.dispose();
	}

	public void setVisible(boolean b) {
		if (!(b && closed)) super.setVisible(b);
	}
}
