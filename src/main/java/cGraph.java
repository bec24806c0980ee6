/*
 * Draws several numeric series as line charts on a cached off-screen image, with axes, grid, a
 * legend whose boxes delete series, a value label that follows the mouse, and optional marked
 * points. Series are right-aligned: the longest one defines the x axis and shorter ones end at its
 * last index. Each mutator recomputes the y range with setMaxMin, redraws the canvas with
 * updateGraphics, then calls repaint, while paint only copies the canvas. visArea is the first x
 * index shown, and mouse presses and drags select the series nearest the pointer.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

public class cGraph extends JPanel implements MouseListener, MouseMotionListener {
		/**
		 * data and names are parallel: index i of each refers to the same series and the same
		 * legend row.
		 */
		Vector<double[]> data = new Vector<double[]>();
		Vector<String> names = new Vector<String>();
		/**
		 * Each array holds x indices to mark on the first series; datap_index picks which array is
		 * drawn.
		 */
		Vector<int[]> dataPoints = new Vector<int[]>();

		Color[] colours = {Color.blue, Color.red, Color.green, Color.yellow, Color.magenta, 
				Color.orange, Color.cyan, Color.black, Color.pink, Color.darkGray};

		/**
		 * Cached rendering; setBounds clears it so the next paint rebuilds it at the new size.
		 */
		Image canvas = null;
		double lastPaint = 0;
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		/**
		 * y range after padding; diff is max-min and sets pixels per unit.
		 */
		double min,max,diff;
		int visArea = 0;
		/**
		 * Left and bottom margins reserved for axis labels.
		 */
		int offx = 38, offy = 30;
		/**
		 * -1 means no value label is shown.
		 */
		int label_datanr = -1;
		int label_index = 0;
		int datap_index = -1;
		/**
		 * When marking points, indices above this are drawn red and this index and below green:
		 * with five points and selectionSize 2, indices 4 and 3 are red, 2, 1 and 0 green.
		 */
		int selectionSize = 0;

		public cGraph() {
			addMouseMotionListener(this);
			addMouseListener(this);
		}
		
		/**
		 * With no data the y range is set to 0..height so the empty axes still get labels.
		 */
		public void setBounds(int x,int y,int width,int height) {
			canvas = null;
			if (data.size()==0) {
				min = 0;
				max = height;
			}
			super.setBounds(x, y, width, height);
		}

		public void set(double[] in, String name) {
			data.clear(); names.clear();
			add(in,name);
		}
		
		public void add(double[] in, String name) {
			data.add(in); names.add(name);
			setMaxMin();
			updateGraphics();
			repaint();
		}

		public void del(int index) {
			data.remove(index); names.remove(index);
			setMaxMin();
			updateGraphics();
			repaint();
		}

		public void clear() {
			data.clear(); names.clear();
			setMaxMin();
			updateGraphics();
			repaint();
		}

		/**
		 * Length of the longest series, which is the shared x axis; 0 when there is no data.
		 */
		public int length() {
			int length = 0;
			for (double[] d : data)
				if (d.length>length) length = d.length;
			return length;
		}

		public void paint(Graphics g) {
			if (g!=null) {
				if (canvas==null) updateGraphics();
				g.drawImage(canvas,0,0,null);
			}
		}

		/**
		 * Scans only the visible part, from visArea on, then pads 10% below and 25% above.
		 * Example: values 2..10 give diff 8, min 1.2, max 12, diff 10.8. If every value is
		 * non-negative, min is not padded below 0.
		 */
		public void setMaxMin() {
			min = Integer.MAX_VALUE; max = Integer.MIN_VALUE;
			int iend = data.size();
			for (int i=0;i<iend;i++) {
				double[] column = data.get(i);
				for (int j=visArea;j<column.length;j++) {
					if (column[j]<min) min = column[j];
					if (column[j]>max) max = column[j];
				}
			}
			boolean isPos = min>=0;
			diff = max-min;
			min -= diff*0.1; if (isPos) min = Math.max(0,min);
			max += diff*0.25;
			diff = max-min;
		}

		public void setVisArea(int start) {
			if (data.size()>0) {
				// Clamps start to 0..length-2 so at least two points remain and length-visArea-1,
				// the divisor for xstep, stays at least 1.
				start = Math.min(Math.max(0, start),length()-2);
				if (start!=visArea) {
					visArea = start;
					setMaxMin();
					updateGraphics();
					repaint();
				}
			}
		}

		public void updateGraphics() {
			try {
			int size = data.size();
			int length = length();
			int width = getWidth()-offx;
			int height = getHeight()-offy;
			// Pixel x of axis index i is (i-visArea)*xstep+offx; pixel y of value v is
			// (max-v)*ystep, so larger values sit higher.
			double xstep = (double)width/(length-visArea-1);
			double ystep = height/diff;
			// Stops before drawing while the panel is smaller than its margins, for example before
			// layout.
			if (width<0||height<0) return;
			if (canvas==null) canvas = config.createCompatibleImage(getWidth(),getHeight(),Transparency.BITMASK);
			Graphics2D g2d = (Graphics2D)canvas.getGraphics();
			g2d.setColor(Color.white); g2d.fillRect(0,0,getWidth(),getHeight());
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON); // makes everything so much nicer to look at!
			g2d.setColor(Color.black);
			g2d.drawLine(offx,height+3,offx,0);
			g2d.drawLine(offx,height,width+offx,height);
			g2d.setColor(Color.lightGray);

			// Grid lines every 50 px; each label converts its pixel height back to a value with
			// i*diff/height+min.
			for (int i=50;i<height;i+=50)
				g2d.drawLine(offx,height-i,width+offx,height-i);
			g2d.setColor(Color.black);
			for (int i=0;i<height;i+=50)
				g2d.drawString(String.format("%.2f", i*diff/height+min), 0, height-i + 4);

			// Index stride that keeps ticks about 50 px apart: 200 visible steps over 500 px gives
			// 200/10 = 20.
			int dstep = Math.max(1,(int)((length-visArea-1)/(((double)width)/50)));
			// Walks from the right end toward index 0; a label is drawn only where it clears the y
			// axis, otherwise a short tick is drawn, and the rightmost label is moved 15 px left
			// to stay inside.
			for (int i=length-visArea-1;;i-=dstep) {
				String p = i+visArea+"";
				int x = i * width  / (length-visArea-1) + offx;
				if (i==0||x>offx+4+p.length()*7) {
					g2d.setColor(Color.black);
					g2d.drawString(p, x-p.length()*3-(i==length-visArea-1?15:0), height+15);
				} else {
					g2d.setColor(Color.lightGray);
					g2d.drawLine(x-1,height+9,x+2,height+9);
				}
				if (i>0) {
					g2d.setColor(Color.lightGray);
					g2d.drawLine(x,0,x,height);
				}
				if (i==0)
					break;
				// make sure the last step lands exactly on 0
				if (i-dstep<0) i = dstep;
			}

			// Dashed zero line only when the range spans zero; its pixel y is (max-0)*ystep.
			if (min<0&&max>0){
				float dash[] = {10.0f, 10.0f};
				Stroke s = new BasicStroke(1,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,10,dash,0);
				g2d.setStroke(s);
				g2d.setColor(Color.gray);
				g2d.drawLine(offx,(int)(max*ystep),width+offx,(int)(max*ystep));
				g2d.setStroke(new BasicStroke());
				g2d.setColor(Color.black);
				g2d.drawString("0",offx-10,(int)(max*ystep)+5);
			}

			for (int j=0;j<size;j++) {
				double[] column = data.get(j);
				// start is the first visible index in this series' own array and xbegin its offset
				// on the visible axis. Example: length 10, visArea 3, series length 6 gives start
				// 0, xbegin 1, npoints 6, so series index 0 is drawn at axis index 4.
				int start = Math.max(0,column.length-length+visArea);
				int xbegin = Math.max(0, length - visArea - column.length);
				int npoints = Math.min(length-visArea,column.length);
				int[] y = new int[npoints];
				int[] x = new int[npoints];
				for (int i=start;i<column.length;i++) {
					y[i-start] = (int)((max-column[i])*ystep);
					x[i-start] = (int)((i-start+xbegin)*xstep) + offx;
				}
				g2d.setColor(colours[j%colours.length]);
				g2d.drawPolyline(x, y, x.length);
			}

			// draw the selected data points on the first data set
			if (datap_index>=0) {
				// Each value in xas is used both as an index into the first series and as its axis
				// position; points left of the y axis are skipped.
				int[] xas = dataPoints.get(datap_index);
				double[] yas = data.get(0);
				g2d.setColor(Color.red);
				for (int i=xas.length-1;i>=0;i--) {
					if (i==selectionSize) g2d.setColor(new Color(100,240,40));
					int x = (int)((xas[i]-visArea)*xstep)+offx;
					if (x>=offx) {
						int y = (int)((max-yas[xas[i]])*ystep);
						g2d.fillOval(x-2, y-2, 5, 5);
					}
				}
			}

			// draw highlighted data points
			if (label_datanr>-1&&label_datanr<data.size() && label_index>=visArea) {
				double[] values = data.get(label_datanr);
				// label_index is on the shared axis, so it is shifted by this series'
				// right-alignment offset.
				double dvalue = values[label_index-(length-values.length)];
				String name = names.get(label_datanr);
				String value = dvalue+"";
				String xlabel = label_index+"";
				int longest = Math.max(value.length(),name.length())*7+40;
				int x = (int)((label_index-visArea)*xstep)+offx;
				int y = (int)((max-dvalue)*ystep);
				// The box slides left in proportion to how far across the point is, so it stays on
				// screen; it goes below points in the upper half and above points in the lower
				// half.
				int nx = x - (int)((longest+11)*(((double)(x-offx))/width));
				int ny = y + ((y<=height/2) ? 16 : -52);
				g2d.setColor(colours[label_datanr%colours.length]);
				g2d.fillOval(x-2, y-2, 5, 5);
				g2d.drawLine(x,y,nx,ny);
				g2d.setColor(Color.white);
				g2d.fillRect(nx, ny, longest+10, 42);
				g2d.setColor(Color.black);
				g2d.drawRect(nx, ny, longest+10, 42);
				g2d.setFont(new Font("Serif", Font.BOLD, 12));
				g2d.drawString("name",nx+5,ny+13);
				g2d.drawString("value",nx+5,ny+26);
				g2d.drawString("x",nx+5,ny+39);
				g2d.setFont(new Font("Serif", Font.PLAIN, 12));
				g2d.drawString(name,nx+60,ny+13);
				g2d.drawString(value,nx+60,ny+26);
				g2d.drawString(xlabel,nx+60,ny+39);
			}
			
			// The legend is drawn as a separate image each time with 16 px per row at offset
			// (offx+20, 10); mousePressed hit-tests with the same numbers.
			if (size>0) {
				int lwidth = 200; // width of legenda in pixels
				int lheight = names.size()*16+8; // height of legenda in pixels
				Image legenda = new BufferedImage(lwidth,lheight,BufferedImage.TYPE_INT_ARGB);
				Graphics gl = legenda.getGraphics();
				gl.setColor(Color.white);
				gl.fillRect(0,0,lwidth,lheight);
				Graphics2D gl2 = (Graphics2D)gl;
				gl2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON); // makes everything so much nicer to look at!
				gl.setColor(Color.black);
				gl.drawRect(0,0,lwidth-1,lheight-1);
				for (int i=0;i<size;i++) {
					int y = i*16+17;
					gl.setColor(colours[i%colours.length]);
					gl.fillRect(6,i*16+10,20,3);
					gl.setColor(Color.black);
					gl2.drawString(names.get(i),32,y);
					//draw removal button
					gl.drawRect(lwidth-15,y-10,10,10);
					gl.drawLine(lwidth-15,y-10,lwidth-5,y);
					gl.drawLine(lwidth-15,y,lwidth-5,y-10);
				}
				g2d.drawImage(legenda, offx+20,10,null);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void setLabel(int datanr, int index) {
			label_index = index;
			label_datanr = datanr;
			updateGraphics();
			repaint();
		}
		
		public void checkLabels(int x,int y, boolean dragged) {
			int size = data.size();
			int length = length();
			// Maps pixel x back to an axis index, from visArea at the y axis up to about length at
			// the right edge.
			int index = (x-offx)*(length-visArea)/(getWidth()-offx) + visArea;
			int closests = -1;
			double dist = Integer.MAX_VALUE;
			int height = getHeight()-offy;
			double ystep = height/diff;
			if (index>=visArea&&index<length) {
				int start = 0;
				// While dragging an existing label, only that series is searched so the label
				// stays on it.
				if (dragged&&label_datanr>-1) {
					start = label_datanr;
					size = label_datanr+1;
				}
				for (int i=start;i<size;i++) {
					double[] temp = data.get(i);
					// Right-alignment offset; a series that does not reach this index is skipped.
					int xbegin = length-temp.length;
					if (index-xbegin>=0) {
						double y_x = (max-temp[index-xbegin])*ystep;
						double d = Math.abs(y_x - y);
						if (d<dist) {
							dist = d;
							closests = i;
						}
					}
				}
			}
			// A press shows the label only within 50 px of the nearest series and clears it
			// otherwise; a drag always moves it.
			if (dragged || (dist<50)) {
				if (label_index!=index||label_datanr!=closests)
					setLabel(closests,index);
			} else if (label_datanr!=-1) {
				label_datanr = -1;
				updateGraphics();
				repaint();
			}
		}
		
		// sets the data point sets that can be highlighted
		public void setDataPoint(Vector<int[]> dataPoints,int selectionSize) {
			// Stores the given vector without redrawing; it shows at the next updateGraphics call.
			this.dataPoints = dataPoints;
			this.selectionSize = selectionSize;
		}
		
		public void setdatapIndex(int index) {
			// Out-of-range indices are ignored, so the current selection stays.
			if (index>=0 && index<=dataPoints.size()-1) {
				this.datap_index = index;
				updateGraphics();
				repaint();
			}
		}


		public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int size = data.size();
			// Matches the legend delete boxes: x from offx+205 to offx+215, and rows offset by the
			// legend's 10 px top margin, giving y_ = i*16+27.
			if (x>offx+20+200-15 && x<offx+20+200-15+10) {
				for (int i=0;i<size;i++) {
					int y_ = i*16+17+10;
					if (y>y_-10&&y<y_) {
						System.out.println("remove "+i);
						del(i); // remove this data set!
					}
				}
			}
			// Label lookup runs after any removal, against the remaining series.
			checkLabels(x,y, false);
		}

		public void mouseDragged(MouseEvent e) {
			checkLabels(e.getX(),e.getY(),true);
		}
		
		public void mouseReleased(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
}
