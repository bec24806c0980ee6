/*
 * Draws a horizontal slider whose knob position in pixels maps to an index into a cGraph, so
 * pressing or dragging scrolls the graph through setVisArea. setvisarea does the reverse, placing
 * the knob for a given index. Frames are drawn into a cached canvas image, rebuilt after each
 * resize, and paint only copies that image.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class cSlider extends JPanel implements MouseListener,MouseMotionListener
{
    int width  = 0;
    int height = 0;
    /**
     * Knob x in pixels, kept within 0 to width-11 because the knob image is 11 pixels wide.
     */
    double pos = 0;
    boolean pressed = false;
    GraphicsEnvironment env;  
    GraphicsDevice device;
    GraphicsConfiguration config;
    BufferedImage balk;
    BufferedImage point;
    Image       canvas = null;
    cGraph      graph;
    
    public cSlider(cGraph graph){
        env =  GraphicsEnvironment.getLocalGraphicsEnvironment();
        device = env.getDefaultScreenDevice();
        config = device.getDefaultConfiguration();
        this.graph = graph;
        point = new BufferedImage(11,15,BufferedImage.TYPE_INT_ARGB);
        paintPoint(point.getGraphics(),0,0);
        
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    
    @Override
    public void setBounds(int x,int y,int width, int height){
        // Keeps the knob at the same fraction of the track on resize; for example, growing from
        // 200 to 400 pixels moves pos from 50 to 100.
        pos *= (double)width/this.width;
        this.width  = width;
        this.height = height;
        // The old canvas has the old size; updateGraphics below creates a new one.
        canvas = null;      //this forces the image to be recreated
        balk = new BufferedImage(width-11,9,BufferedImage.TYPE_INT_RGB);
        paintBalk(balk.getGraphics());
        updateGraphics();
        super.setBounds(x,y,width,height);
    }
    
    public void setpos(int newpos){
        pos = newpos;
        if(pos<0) pos = 0;
        if(pos>width-11) pos = width-11;
        // Integer math multiplies before dividing. With width 211 the track is 200, so pos 100 and
        // a graph length of 50 give index 25.
        graph.setVisArea(((int)pos)*graph.length()/(width-11));
        updateGraphics();
        repaint();
    }
    
    public void setvisarea(int index){
        // The inverse of setpos: with a graph length of 50 and a 200-pixel track, index 25 gives
        // pos 100.0.
        pos = ((double)index)/graph.length()*(width-11);
        graph.setVisArea(index);
        updateGraphics();
        repaint();
    }
    
    public void updateGraphics(){
        if(width>0 && height>0){
            if(canvas==null){
                // BITMASK transparency matches the screen's default configuration; the image is
                // only created when canvas has been cleared.
                canvas = config.createCompatibleImage(width,height,Transparency.BITMASK);
            }
            Graphics g = canvas.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0,0,width,height);
            // The bar is offset 5 pixels so its ends sit under the knob's centre line at both
            // extremes.
            g.drawImage(balk,5,2,null);
            g.drawImage(point,(int)pos,0,null);
            g.dispose();
        }
    }
    
    public void paint(Graphics g){
        if(g!=null){
            if(canvas==null){
                updateGraphics();
            }
            g.drawImage(canvas,0,0,null);
        }
    }
    
    /**
     * Nine one-pixel rows whose colours mirror around the middle row, giving the bar a shaded
     * look.
     */
    public void paintBalk(Graphics g){
        int width = this.width-10;
        g.setColor(new Color(14148058));
        g.drawLine(0,0,width,0);
        g.setColor(new Color(10467751));
        g.drawLine(0,1,width,1);
        g.setColor(new Color(7378554));
        g.drawLine(0,2,width,2);
        g.setColor(new Color(5863778));
        g.drawLine(0,3,width,3);
        g.setColor(new Color(41704));
        g.drawLine(0,4,width,4);
        g.setColor(new Color(5863778));
        g.drawLine(0,5,width,5);
        g.setColor(new Color(7378554));
        g.drawLine(0,6,width,6);
        g.setColor(new Color(10467751));
        g.drawLine(0,7,width,7);
        g.setColor(new Color(14148058));
        g.drawLine(0,8,width,8);
    }
    
    /**
     * Draws the 11×15 knob, a square body tapering to a point, with an arrow-like mark in the
     * centre column x+5.
     */
    public void paintPoint(Graphics g,int x,int y){
        g.setColor(new Color(8355711));
        g.fillRect(x,y,10,10);
        g.fillRect(x+2,y+10,7,2);
        g.fillRect(x+4,y+12,3,2);
        g.setColor(new Color(12829635));
        g.drawLine(x,y,x+10,y);
        g.drawLine(x,y,x,y+8);
        g.drawLine(x,y+1,x,y+8);
        g.drawLine(x,y+9,x+4,y+13);
        g.setColor(Color.black);
        g.drawLine(x+10,y  ,x+10,y+8);
        g.drawLine(x+10,y+9,x+5,y+14);
        g.setColor(new Color(41704));
        g.drawLine(x+5,y+3,x+5,y+12);
        g.drawLine(x+2,y+4,x+4,y+6);
        g.drawLine(x+2,y+7,x+4,y+9);
        g.drawLine(x+8,y+4,x+6,y+6);
        g.drawLine(x+8,y+7,x+6,y+9);
    }
    
    @Override
    public void mouseDragged(MouseEvent e){
        if(pressed){
            // pressed is set only by a press on this component, so drags that start elsewhere are
            // ignored.
            setpos(e.getX()-5);
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e){
        
    }
    
    @Override
    public void mousePressed(MouseEvent e){
        // Subtracting 5 centres the knob's middle column under the pointer; a click at x 105 gives
        // pos 100.
        setpos(e.getX()-5);
        pressed = true;
    }
    
    @Override
    public void mouseReleased(MouseEvent e){
        pressed = false;
    }
    
    @Override
    public void mouseClicked(MouseEvent e){}
    
    @Override
    public void mouseEntered(MouseEvent e){}
    
    @Override
    public void mouseExited(MouseEvent e){}
}
